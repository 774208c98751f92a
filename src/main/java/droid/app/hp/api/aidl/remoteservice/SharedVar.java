package droid.app.hp.api.aidl.remoteservice;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 远程服务共享变量（名称/值）
 */
@DatabaseTable(tableName = "shared_var")
public class SharedVar {
	/**
	 * ORMLite assigns id on insert. name and value map to columns of the same names.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String value;
}
