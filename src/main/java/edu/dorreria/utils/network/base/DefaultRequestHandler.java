/*
 * Base handler for responses whose data has no fixed type, carried as a plain Object. Its onErr
 * returns false, the same as GenericRequestHandler.
 */
package edu.dorreria.utils.network.base;

/**
 * 服务器返回的数据为空，或者数据类型完全不同的情况下，我们不知道对数据做何转换，那么应该声明为DefaultRequestHandler
 * 这种情况在json转换类时不明确数据类型的数据结构将继承此转换类，特征表现在json spec文档中的data参数如果是Object类型的，那么对应的
 * response转换类应该声明为DefaultRequestHandler
 */
public class DefaultRequestHandler extends GenericRequestHandler<Object>{

    @Override
    public boolean onErr(Integer errNum,String errMsg, Object retData) {
        return false;
    }
}
