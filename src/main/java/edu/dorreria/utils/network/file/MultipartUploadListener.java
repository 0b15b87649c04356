package edu.dorreria.utils.network.file;

/**
 * 文件上传回调
 */
public interface MultipartUploadListener {
    /** 上传OK */
    void onOK(String file);
    /** 上传失败 */
    void onFailed();
}
