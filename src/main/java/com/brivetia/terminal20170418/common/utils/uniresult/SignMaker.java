/*
 * Signs a request parameter map. It adds a timestamp, an app key and an MD5 signature computed
 * over a secret prefix, the timestamp and the sorted key/value pairs. signParamsMap computes the
 * signature before adding its own fields, so timestamp, key and sign are signed only if the caller
 * already put them in.
 */
package com.brivetia.terminal20170418.common.utils.uniresult;

import android.util.Log;

import cn.trinea.android.common.util.DigestUtils;
import cn.trinea.android.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SignMaker 
{

	private static SignMaker mSignMaker;
	
	private SignMaker()
	{
		
	}

    
    public static SignMaker getInstance()
    {
        if(mSignMaker==null)
        {
        	mSignMaker=new SignMaker();
        }
        return mSignMaker;
    }
	
	
	
	/**
	 * Mutates and returns the same map, so it must be writable. The timestamp is the current
	 * millisecond time divided by 1000, e.g. 1500000000123 becomes 1500000000.
	 */
	public Map<String,String> signParamsMap(Map<String,String> paramsMap)
	{
		long timestamp=TimeUtils.getCurrentTimeInLong()/1000;
		String sign=makeSign(timestamp, paramsMap);
		paramsMap.put("timestamp", timestamp+"");
		paramsMap.put("key", "YOUR_APP_KEY");
		paramsMap.put("sign", sign);
		return paramsMap;
	}
	
	/**
	 * 对参数进行验签
	 * @param timestamp
	 * @param paramsMap
	 * @return
	 */
	public String makeSign(long timestamp,Map<String,String> paramsMap)
	{
		//取出所有key,放入一个string集合
		//排除分页及附加信息的key
		Set<String> keyset=paramsMap.keySet();
		Iterator<String> it=keyset.iterator();
		List<String> keyList=new ArrayList<String>();
		while(it.hasNext())
		{
			String key=it.next();
			// Paging and extra-data keys are excluded, so their values have no effect on the sign.
			if("page".equals(key)||"pageSize".equals(key)
					||"extraData".equals(key)
					||"activityInfo".equals(key))
			{
				continue;
			}
			keyList.add(key);
		}
		String[] keys=new String[keyList.size()];
		for(int i=0;i<keyList.size();i++)
		{
			keys[i]=keyList.get(i);
			Log.e("key", keyList.get(i));
		}
		//按ASC码对keys进行排序（排序之后使用StringBuffer串联排序后的字段，appkey，时间戳和参数对。）
		Arrays.sort(keys,new Comparator<String>()
		{
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
			
		});
		//StringBuffer拼接排序后的字符串
		StringBuffer sbForSign=new StringBuffer();
		// The signed text is secret, the word timestamp, its value, then each key followed by its
		// value. E.g. {b=2, a=1} at timestamp 100 gives secret + "tisabsiys311k7k4".
		sbForSign.append("YOUR_SIGN_SECRET");
		sbForSign.append("timestamp");
		sbForSign=sbForSign.append(timestamp);
        for(String k:keys)
        {
        	sbForSign.append(k);
        	// A null value is appended by StringBuffer as the text null.
        	sbForSign=sbForSign.append(paramsMap.get(k));
        }
		String signMd5=DigestUtils.md5(sbForSign.toString());
		return signMd5;
	}
}
