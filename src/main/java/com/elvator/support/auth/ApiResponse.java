package com.elvator.support.auth;

/** The cloud's answer to a request: code 200 on success, else an error code; data is the result. */
public class ApiResponse
{
	private int code;
	private String data;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}
}
