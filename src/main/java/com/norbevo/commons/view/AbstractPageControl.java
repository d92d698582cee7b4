/*
 * Computes page navigation for a listing: from a record count, page size and requested page it
 * derives the total pages, the current page and a window of page links, and renders each link as a
 * URL. Callers set the count, sizes and URL parameters, then call an execute overload; init
 * recomputes every derived field in a fixed order through protected doCalculate hooks that
 * subclasses may override. hasNext, next and reset then walk the window, and getRequestURL fills a
 * page number into the cached URL.
 */
package com.norbevo.commons.view;

import com.norbevo.commons.ParametersRequiredException;
import com.norbevo.commons.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * 分页控制类抽象实现
 */
public abstract class AbstractPageControl implements PageControl {

    /**
     * 完整的请求URL地址(不含分页导航信息)
     */
    private String requestURL;

    /**
     * 总页数
     */
    private int totalPages;

    /**
     * 总记录数
     */
    private int totalRecords;

    /**
     * 单页显示记录数
     */
    private int pageSize;

    /**
     * 单页最大导航条数
     */
    private int maxLinks = 1;

    /**
     * 最大导航组数
     */
    private int maxGroup;

    /**
     * 当前导航组
     */
    private int currentGroup;

    /**
     * 当前请求页
     */
    private int currentPage;

    /**
     * 当前导航组开始页
     */
    private int currentGroupStart;
    
    /**
     * 当前导航组结束页
     */
    private int currentGroupEnd;

    /**
     * 当前导航组索引
     */
    private int currentGroupIndex;

    /**
     * 查询条件
     */
    private Map<String, String> URLParameters;

    /**
     * 请求参数连接
     */
    private String URLParametersLink;

    /**
     * Cached page URL: the base URL and joined parameters, with the page number rewritten in place
     * on each getRequestURL call. Each execute clears it, so it follows the latest URL and
     * parameters.
     */
    private StringBuilder URLPage;

    /**
     * totalRecords starts at -1, which the request-based execute rejects as not set; maxLinks
     * starts at 1, so each group is one page until setMaxLinks is called.
     */
    protected AbstractPageControl() {
        this.pageSize = 20;
        this.currentGroup = 1;
        this.totalRecords = -1;
        this.URLParameters = new HashMap<>();
    }

    /**
     * Empty names are ignored and a repeated name replaces the old value; parameters reach the URL
     * only at the next execute.
     */
    public void addURLParameter(String name, String value) {
        if (StringUtils.isNotEmpty(name)) {
            URLParameters.put(name, value);
        }
    }

    @Override
    public void execute(ServletRequest request, String requestURL) {
        String currentPage = request.getParameter("page");
        this.init(currentPage, requestURL);
    }

    @Override
    public void execute(HttpServletRequest request, String requestURL) {
        String currentPage = request.getParameter("page");
        this.init(currentPage, requestURL);
    }

    @Override
    public void execute(int currentPage, String requestURL) {
        // Goes straight to the numeric init, skipping the record-count and URL checks that the
        // request overloads make.
        this.init(currentPage, requestURL);
    }

    public int getCurrent() {
        return this.currentPage;
    }

    /**
     * Valid only after execute. The cache always begins with the base URL and joined parameters,
     * so only the text after len is swapped: with "/list" and "?page=", len is 11, page 3 gives
     * "/list?page=3", and page 12 then replaces that one character to give "/list?page=12".
     */
    public String getRequestURL(int pageNumber) {
        int len = requestURL.length() + URLParametersLink.length();
        if (URLPage == null) {
            // 初始化分页URL地址
            URLPage = new StringBuilder(len + 5);
            URLPage.append(requestURL);
            URLPage.append(URLParametersLink);
        }
        // 构建真实URL地址
        URLPage.replace(len, URLPage.length(), String.valueOf(pageNumber));
        return URLPage.toString();
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    /**
     * True only while the cursor is within 1..totalPages and within the window start..end, so the
     * last window stops at totalPages and zero pages yield nothing.
     */
    public boolean hasNext() {
        if (this.currentGroupIndex > 0) {
            if (this.currentGroupIndex <= this.totalPages) {
                if (this.currentGroupIndex >= this.currentGroupStart && this.currentGroupIndex <= this.currentGroupEnd) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Returns the cursor, then advances it; call reset before walking the window again.
     */
    public int next() {
        int index = this.currentGroupIndex;
        this.currentGroupIndex++;
        return index;
    }

    public void reset() {
        this.currentGroupIndex = currentGroupStart;
    }

    public void setMaxLinks(int maxLinks) {
        if (maxLinks > 1) {
            this.maxLinks = maxLinks;
        }
    }

    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    public void setTotalRecords(int totalRecords) {
        if (totalRecords >= 0) {
            this.totalRecords = totalRecords;
        }
    }

    private void init(int currentPage, String requestURL) {
        // Each hook reads fields set by the steps before it, so the order matters.
        // doCalculateTotalPages runs before currentPage is reassigned and so sees the previous
        // execute's page (0 at first). Example: 95 records, pageSize 20, maxLinks 3, page 4 give 5
        // pages, 2 groups, group 2 and window 4..6, of which hasNext yields 4 and 5.
        this.requestURL = requestURL;

        // 总页数
        this.totalPages = this.doCalculateTotalPages();

        // 真实的当前被浏览的页码
        this.currentPage = 1;
        // Pages outside 1..totalPages, including the 0 used for a missing or unparsable parameter,
        // become page 1.
        if (currentPage > 0 && currentPage <= this.totalPages) {
            this.currentPage = currentPage;
        }

        // 最大组数
        this.maxGroup = this.doCalculateMaxGroup();

        // 当前组号
        this.currentGroup = this.doCalculateCurrentGroup();

        // 当前组起始页号
        this.currentGroupStart = this.doCalculateCurrentGroupStart();

        this.currentGroupEnd = this.doCalculateCurrentGroupEnd();
        
        // 当前组索引
        this.currentGroupIndex = this.currentGroupStart;

        // 查询条件
        this.URLParametersLink = this.doJoinURLParameters();
        this.URLPage = null;
    }

    private void init(String page, String requestURL) {
        // Throws ParametersRequiredException unless a count of 0 or more was set and the URL is
        // non-empty.
        if (this.totalRecords == -1) {
            throw new ParametersRequiredException("创建分页导航条失败! Cause: 未初始化纪录总数(totalRecords).");
        }

        if (StringUtils.isEmpty(requestURL)) {
            throw new ParametersRequiredException("创建分页导航条失败! Cause: 缺少请求地址(requestURL).");
        }

        // A missing page stays 0; text goes through StringUtils.parseInt with 0 as the fallback
        // argument.
        int currentPage = 0;
        if (StringUtils.isNotEmpty(page)) {
            currentPage = StringUtils.parseInt(page, 0);
        }

        this.init(currentPage, requestURL);
    }

    /**
     * 计算总页数
     * 
     * @return 计算的总页数
     */
    protected int doCalculateTotalPages() {
        // Ceiling division: 95 records at 20 per page give (95 + 19) / 20 = 5; 0 records give 0.
        int temp_totalPages = (this.totalRecords + this.pageSize - 1) / this.pageSize;
        if (this.currentPage > temp_totalPages) {
            temp_totalPages = this.currentPage;
        }
        return temp_totalPages;
    }

    /**
     * 计算最大导航组数
     * 
     * @return 最大组数
     */
    protected int doCalculateMaxGroup() {
        // Ceiling of totalPages / maxLinks: 5 pages with 3 links give 2; 0 pages give 0.
        int temp_maxGroup = 1;
        if (this.totalPages % this.maxLinks == 0) {
            temp_maxGroup = this.totalPages / this.maxLinks;
        }
        else {
            temp_maxGroup = this.totalPages / this.maxLinks + 1;
        }
        return temp_maxGroup;
    }

    /**
     * 计算当前请求页所在组
     * 
     * @return 当前组号
     */
    protected int doCalculateCurrentGroup() {
        // Group i covers pages (i-1)*maxLinks+1 to i*maxLinks; if maxGroup is 0 the loop is
        // skipped and group 1 is kept.
        int temp_currentGroup = 1;
        int start = 0;
        int end = 0;
        for (int i = 1; i <= this.maxGroup; i++) {
            start = (i * this.maxLinks) - this.maxLinks + 1;
            end = start + this.maxLinks - 1;
            if (this.currentPage >= start && this.currentPage <= end) {
                temp_currentGroup = i;
                break;
            }
        }
        return temp_currentGroup;
    }

    /**
     * 计算当前请求页所在组的开始页编号
     * 
     * @return 开始页编号
     */
    protected int doCalculateCurrentGroupStart() {
        return (this.currentGroup * maxLinks) - this.maxLinks + 1;
    }

    /**
     * 计算当前请求页所在组的结束页编号
     * 
     * @return 结束页编号
     */
    protected int doCalculateCurrentGroupEnd() {
        // The end can pass totalPages; hasNext stops there.
        return this.currentGroupStart + this.maxLinks - 1;
    }

    /**
     * 联接查询条件为请求URL参数字符串
     * 
     * @return 查询条件字符串
     */
    protected String doJoinURLParameters() {
        // Yields "?", each name=value plus "&", then "page=" for getRequestURL to append to:
        // {q=abc} gives "?q=abc&page=", none gives "?page=". Values are written as given, null as
        // "null", in HashMap order.
        StringBuilder s = new StringBuilder();
        s.append("?");
        if (this.URLParameters != null && this.URLParameters.size() > 0) {
            Iterator i = this.URLParameters.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                s.append(entry.getKey().toString());
                s.append("=");
                s.append(entry.getValue());
                s.append("&");
            }
        }
        s.append("page=");
        return s.toString();
    }

    protected final int getCurrentGroup() {
        return this.currentGroup;
    }

    protected final int getCurrentGroupEnd() {
        return this.currentGroupEnd;
    }

    protected final int getCurrentGroupStart() {
        return this.currentGroupStart;
    }

    protected final int getMaxGroup() {
        return this.maxGroup;
    }

    protected final int getMaxLinks() {
        return this.maxLinks;
    }

    protected final int getPageSize() {
        return this.pageSize;
    }

    protected final String getRequestURL() {
        return this.requestURL;
    }

    protected final int getTotalRecords() {
        return this.totalRecords;
    }

    protected final Map<String, String> getURLParameters() {
        return URLParameters;
    }
}
