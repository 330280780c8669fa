/*
 * Holds the data for one share action as a plain serializable bean: a title, a title for the share
 * screen, a MIME type, a single image path, a thumbnail path, a list of image paths, text content
 * and a link. Each getter and setter reads or replaces one field with no checks, so callers fill
 * only what a given share needs.
 */
package com.priberix.wms.picker.share;

import java.io.Serializable;
import java.util.List;

public class ShareMessage implements Serializable {

    /**
     * Fixed serial version, which Java serialization compares when an instance is read back.
     */
    private static final long serialVersionUID = 1L;


    // 分享标题
    private String title = "";

    // 分享界面的标题
    private String uiTitle = "";

    /**
     * Defaults to plain text, so a message with only content and a link needs no type set.
     */
    private String mimeType = "text/plain";

    // 图片
    private String imagePath = "";

    // 缩略图
    private String thumbnailPath = "";

    // 多张图片
    private List<String> imagePaths = null;

    //分享内容
    private String shareContent = "";

    //分享的连接
    private String shareUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Returns null, not an empty list, until setImagePaths is called, so callers must check for
     * null.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through this message.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getUiTitle() {
        return uiTitle;
    }

    public void setUiTitle(String uiTitle) {
        this.uiTitle = uiTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
