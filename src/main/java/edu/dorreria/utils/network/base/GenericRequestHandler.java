package edu.dorreria.utils.network.base;

/**
 * 自定义网络请求返回结果处理回调
 * 注意默认的onErr方法返回的是false
 * @param <T> 返回数据类型
 */
public class GenericRequestHandler <T>{

    /**
     * Success callback; empty by default, so subclasses override only the callbacks they need.
     */
    public void onOK(String statusMsg,T retData){

    }

    /**
     * 返回错误码的时候的回调处理方法
     * @param errNum 错误数字码
     * @param errMsg 错误原始信息
     * @param retData 错误信息原始数据
     * @return 默认返回false
     */
    public boolean onErr(Integer errNum,String errMsg,T retData){
        return false;
    }

    public void onTimeout(){

    }

}
