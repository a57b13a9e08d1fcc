package com.elvator.support.auth;

/** The cloud's answer to a request: code 200 on success, else an error code with its message; data is the result. */
public class ApiResponse
{
	private int code;
	private String msg;
	private String data;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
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
