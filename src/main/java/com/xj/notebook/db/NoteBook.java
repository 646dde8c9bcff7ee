package com.xj.notebook.db;

/**
 * 本地用户维护表信息
 */
public interface NoteBook {

	/**
	 * 日记信息接口类
	 */
	public interface NotebookInfo{
		//数据库表名
		public static final String TABLE_NAME="writeinfo";
		//数据库id 
		public static final String ID="id";
		//日记标题 
		public static final String TITLE="title";
		//数据库日记内容 
		public static final String CONTENT="content";
		//时间
		public static final String DATE="date";
		//日记密码
		public static final String PASSWORD="password";
		
	}
	/**
	 * 本地用户接口类
	 */
	public interface NotebookAccountInfo{
		//数据库表名
		public static final String TABLE_NAME="accountinfo";
		//数据库id 
		public static final String ID="id";
		//数据库邮箱 
		public static final String EMAIL="email";
		//数据库登录密码 
		public static final String PASSWORD="password";
	}
	
}
