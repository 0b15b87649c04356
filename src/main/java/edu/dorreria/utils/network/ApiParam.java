/*
 * Request parameters carrying the HTTP method and whether a token must be attached; the URL is a
 * configured base plus the given path.
 */
package edu.dorreria.utils.network;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.network.base.HttpMethod;

import org.xutils.http.RequestParams;

/**
 * 描述：请求参数封装类
 */
public class ApiParam extends RequestParams
{

	public boolean needToken = true;

	private HttpMethod Method;

	public ApiParam(HttpMethod method, String path)
	{
		super(HHProfile.URL_Service + path);
		Method = method;
	}

	public ApiParam(HttpMethod method, String path, boolean isUpload)
	{
		// isUpload true uses URL_Service, false uses URL_Root_2.
		super(isUpload ?
				HHProfile.URL_Service + path :
				HHProfile.URL_Root_2 + path);
		Method = method;
	}

	public ApiParam(String path)
	{
		this(HttpMethod.Post, path);
	}

	public ApiParam(HttpMethod method, String path, String... keyvaluesPairs)
	{
		this(method, path);
		if (keyvaluesPairs != null && keyvaluesPairs.length >= 2)
		{
			// Reads arguments as key, value pairs; with five items, pairs 0-1 and 2-3 are added
			// and item 4 is dropped.
			for (int i = 0; i < keyvaluesPairs.length - 1; i += 2)
			{
				super.addQueryStringParameter(keyvaluesPairs[i],
						keyvaluesPairs[i + 1]);
			}
		}
	}

	public ApiParam(HttpMethod method, String path, Object... keyvaluesPairs)
	{
		this(method, path);
		if (keyvaluesPairs != null && keyvaluesPairs.length >= 2)
		{
			for (int i = 0; i < keyvaluesPairs.length - 1; i += 2)
			{
				// Concatenation with an empty string turns each object, including null, into text.
				super.addQueryStringParameter("" + keyvaluesPairs[i],
						"" + keyvaluesPairs[i + 1]);
			}
		}
	}

	public HttpMethod getHttpMethod()
	{
		return Method;
	}
}
