/*
 * One row of the xUtils database table for cached static resources: the source URL, its MIME type
 * and encoding, a name, and when the entry expires.
 */
package edu.dorreria.utils.webview;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 静态资源缓存记录
 */
@Table(name = "RequestEntity")
public class RequestEntity {

    /**
     * isId marks this column as the table's primary key; the class offers no getter or setter for
     * it.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "url")
    private String url;

    @Column(name = "mimetype")
    private String mimetype;

    @Column(name = "encoding")
    private String encoding;

    @Column(name = "name")
    private String name;

    /**
     * 过期时间（HHTimeUtil.getGMTime，秒）
     */
    @Column(name = "invalidate")
    private long invalidate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInvalidate() {
        return invalidate;
    }

    public void setInvalidate(long invalidate) {
        this.invalidate = invalidate;
    }
}
