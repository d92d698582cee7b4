package com.norbevo.commons.view;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * 分页控制器基础接口
 */
public interface PageControl extends PageClient {

    /**
     * 设置总记录数
     * 
     * @param totalRecords
     *            总记录数
     */
    void setTotalRecords(int totalRecords);

    /**
     * 设置单页显示记录数
     * 
     * @param pageSize
     *            每页显示记录数，默认值为<code>20</code>
     */
    void setPageSize(int pageSize);

    /**
     * 设置单页最大导航条数
     * 
     * @param maxLinks
     *            最大导航数，默认值为<code>1</code>
     */
    void setMaxLinks(int maxLinks);

    /**
     * 添加查询参数,用于查询的URL地址
     * 
     * @param name
     *            参数名
     * @param value
     *            参数值
     */
    void addURLParameter(String name, String value);

    /**
     * 分页控制转换
     * 
     * @param request
     *            ServletRequest，必选,不能为空
     * @param requestURL
     *            请求URL地址，必选，不能为空
     */
    void execute(ServletRequest request, String requestURL);

    /**
     * 分页控制转换
     * 
     * @param request
     *            ServletRequest，必选,不能为空
     * @param requestURL
     *            请求URL地址，必选，不能为空
     */
    void execute(HttpServletRequest request, String requestURL);

    /**
     * 分页控制转换
     * 
     * @param page
     *            请求页
     * @param requestURL
     *            请求URL地址，必选，不能为空
     */
    void execute(int page, String requestURL);
}
