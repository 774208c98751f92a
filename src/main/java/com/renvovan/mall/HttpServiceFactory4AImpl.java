/*
 * Supplies HTTP service objects from one lazily created factory and offers helpers that run SQL
 * text on the server. getService looks up a registered service by name; only for "default_service"
 * does it create one that points at the mall's controller root and register it. AToolKits builds
 * SELECT statements from table, column, condition and trailing-clause pieces and sends them
 * through queryDataRoot as one fixed job. It then turns the returned rows, a vector of vectors,
 * into either a string array of the first row or an array of IdName pairs.
 */
package com.renvovan.mall;

import com.selsatec.android.HttpService4A;
import com.selsatec.android.HttpServiceFactory4A;
import com.selsatec.epc.common.dto.IdName;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;

import java.util.Vector;

/**
 * HttpServiceFactory4AImpl的作用：可用来获得 HttpService4A的工厂类.
 */
public class HttpServiceFactory4AImpl extends HttpServiceFactory4A {
	
	private static HttpServiceFactory4AImpl instance = null;
	
	public static HttpServiceFactory4AImpl getInstance()
	{
		if(instance == null)
		{
			instance = new HttpServiceFactory4AImpl();
		}
		return instance;
	}
	
	@Override
	public HttpService4A getService(String serviceName)
	{
		HttpService4A serviceInstance = getServiceInstances().get(serviceName);
		
		if(serviceInstance == null)
		{
			// * 尚未注册且名字为"default_service"时创建默认服务
			if("default_service".equals(serviceName))
			{
				serviceInstance = new HttpService4A(serviceName, MallGlobal.HTTP_SERVER_CONTROLLER_URL_ROOT, "MyController");
				addServices(MallGlobal.HTTP_SERVER_CONTROLLER_URL_ROOT, serviceInstance);
			}
		}
		// Any other unregistered name returns null.
		return serviceInstance;
	}
	public static class AToolKits{

		public static Vector<Vector> queryData(HttpService4A httpService,String sql){
			DataFromServer dfs = queryDataRoot(httpService, sql);
			// Returns null on failure and an empty vector when the call succeeds with no value;
			// otherwise the value is cast to rows.
			if (HttpServiceFactory4A.isSuccess(dfs, null))
			{
				if (dfs.getReturnValue() == null){
					return new Vector<Vector>();
				}		
				return (Vector<Vector>)dfs.getReturnValue();
			}
			return null;	
		}
		
		public static DataFromServer queryDataRoot(HttpService4A httpService,String sql){
			if(httpService == null) throw new RuntimeException("queryDataRoot中httpService不可为null，请确认！");	
			
			// Every query goes out with processor id 0 and job dispatch id 22, carrying the SQL
			// text as the new data.
			DataFromServer dfs = httpService.sendObjToServer(
				DataFromClient .n()
					.setProcessorId(0)
					.setJobDispatchId(22)
					.setNewData(sql));
			return dfs;
		}
		
		/**
		 * @param table 查询的表或视图名
		 * @param columns sql字段字符串
		 * @param where 查询语句查询条件，格式如：name > '中国' 
		 * @return 查询结果第一行各列组成的字符串数组
		 */
		public static String[] queryItems(HttpService4A httpService, String table, String columns, String where){
			
			return queryItems(httpService, constructGetSql(table, columns, where));
		}

		public static String[] queryItems(HttpService4A httpService, String SQLStr){
			
			String[] ret = null;
			Vector<Vector> retVec = queryData(httpService, SQLStr);
			// Returns null when the query fails or returns no rows. Otherwise only the first row
			// is copied, one array element per column.
			if(retVec != null && retVec.size() > 0){//只取第一行
				Vector r = retVec.get(0);
				ret = new String[r.size()];
				r.toArray(ret);
			}
			return ret;
		}
		
		/**
		 * @param table 查询的表或视图名
		 * @param queryFieldNames sql字段字符串，支持"name"和"code,name"两种模式.
		 * @param where 查询语句查询条件，格式如：name > '中国' 
		 * @param other 查询语句order部分、limit部分、因统一，本字符串需加上关键字"order"、"limit"
		 * @return 查询得到的IdName对象实例数组
		 */
		public static IdName[] queryIdNames(HttpService4A httpService, String table,
				String queryFieldNames, String where, String other) {
				
			// 如果排序栏为空，则默认用第一列来做排序
			if(CommonUtils.isStringEmpty(other, true))
				other = " ORDER BY " + (queryFieldNames.indexOf(",") >= 0 ? queryFieldNames.substring(0 ,queryFieldNames.indexOf(",")) : queryFieldNames);

			// 从服务器查询数据出来
			return queryIdNames(httpService, constructGetSql(table, queryFieldNames, where, other));
		}

		public static IdName[] queryIdNames(HttpService4A httpService, String SQLStr) {
	
			// 从服务器查询数据出来
			Vector<Vector> vecs = queryData(httpService, SQLStr);
			// null signals a failed query, while an empty array signals success with no rows.
			if(vecs == null)
				return null;
			
			if(vecs.size() == 0)
				return new IdName[0];
			
			IdName[] citems = new IdName[vecs.size()];
			
			return constructIdNames(vecs);
		}
		
		public static IdName[] constructIdNames(Vector<Vector> itemsVec)
		{
			if(itemsVec == null || itemsVec.size() == 0)
				return new IdName[0];
			
			IdName[] citems = new IdName[itemsVec.size()];
			//确定只有1列还是2列的sql
			boolean oneColumn = false;
			// The column count comes from the first row only. With one column, each value serves
			// as both id and name, so row [5] gives IdName(5, 5), while row [5, "Red"] gives
			// IdName(5, "Red").
			if(itemsVec.get(0).size() == 1){
				//只有1列时，id同时作为name
				oneColumn = true;
			}
			
			for(int i = 0; i< itemsVec.size(); i++){
				Vector<Object> row = itemsVec.get(i);
				
				Object id =  row.get(0);
				Object name;
				if(oneColumn){
					name = id;
				}else{
					name =  row.get(1);
				}
				IdName _idname= new IdName(id, name);
				citems[i] = _idname;
			}
			return citems;
		}
		public static String constructGetSql(String table, String columns, String where){
			return constructGetSql( table, columns,where, null);
		}
		/**
		 * 对于数据库的get()方法，可提供该统一构造sql方法，更简便.
		 */
		public static String constructGetSql(String table, String columns, String where, String other){
			
			// Example: table "t", columns "id,name", where "a > 1" and other " ORDER BY id" give
			// "SELECT id,name FROM t WHERE a > 1   ORDER BY id". An empty table drops the FROM
			// clause. other is appended as is, so it needs its own leading space when there is no
			// WHERE part.
			StringBuffer sql = new StringBuffer("SELECT ").append(columns);
			
			if(!CommonUtils.isStringEmpty(table)){
				sql.append(" FROM ");
				sql.append(table);
			}
			
			if(!CommonUtils.isStringEmpty(where,true)){
				sql.append(" WHERE ");
				sql.append(where);
				sql.append("  ");//因有function时where与其第一个后括号（）不能紧挨着，此处的处理能起作用
			}
			
			//加入排序、limit
			if(!CommonUtils.isStringEmpty(other,true))
				sql.append(other);
			
			return sql.toString();
		}
	}
}
