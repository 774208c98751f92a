package com.selsatec.android;

/**
 * 按名字取资源id：通过反射读R类（如 包名.R$drawable）的静态字段.
 */
public class HelloR
{
	private String rClassPath = null;

	/**
	 * 设置R类所在的包名.
	 */
	public void setDefaultRClassPath(String rClassPath)
	{
		this.rClassPath = rClassPath;
	}

	/**
	 * 取名为name的drawable资源id.
	 *
	 * @throws Exception 没有此资源时
	 */
	public int drawable(String name) throws Exception
	{
		// Nested classes are named with '$'; e.g. path "a.b" and name "icon" read
		// a.b.R$drawable.icon. An unset path looks up "null.R$drawable" and throws.
		return Class.forName(rClassPath + ".R$drawable").getField(name).getInt(null);
	}
}
