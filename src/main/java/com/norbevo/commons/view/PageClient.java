package com.norbevo.commons.view;

/**
 * <p>
 * 用于生成页面分页导航条
 */
public interface PageClient {

    /**
     * 获取计算的总页数
     * 
     * @return 计算后的总页数
     */
    int getTotalPages();

    /**
     * 获取真实的请求地址
     * 
     * @param pageNumber
     *            请求页
     * @return 真实请求地址
     */
    String getRequestURL(int pageNumber);

    /**
     * 获取当前实际显示页
     * 
     * @return 当前实际显示页
     */
    int getCurrent();

    /**
     * 获取首页编号
     * 
     * @return 若不存在，返回0
     */
    int getFirst();

    /**
     * 获取末页编号
     * 
     * @return 若不存在，返回0
     */
    int getLast();

    /**
     * 获取下一页的页号
     * 
     * @return 若没有下一页，返回0
     */
    int getNext();

    /**
     * 获取下一页组的页号
     * 
     * @return 若没有下一页的组，返回0
     */
    int getNextGroup();

    /**
     * 获取上一页的页号
     * 
     * @return 若没有上一页，返回0
     */
    int getPrevious();

    /**
     * 获取上一页组的页号
     * 
     * @return 若没有上一页组，返回0
     */
    int getPreviousGroup();

    /**
     * 判断分页导航是否还有下一页。 不同的步骤控制方式有不同的实现方式
     * 
     * @return 若没有下一页，返回<code>false</code>
     */
    boolean hasNext();

    /**
     * 获取下一页的页号。
     * 
     * @return 页号
     */
    int next();

    /**
     * 重置浏览步骤。 若接下来不再续写条件重新浏览使用，请在使用完后调用此重置函数。
     */
    void reset();
}
