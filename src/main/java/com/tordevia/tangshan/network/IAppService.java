package com.tordevia.tangshan.network;

public interface IAppService {

	/**
	 * hessian服务统一接口
	 * @param code 业务代码
	 * @param params 请求参数
	 */
	String executeService(String code, String params);

}
