/*
 * Declares the upload contract: the caller fills a FileUploadEntity, and uploadFile reports
 * through a boolean whether the server accepted the file.
 */
package com.tencent.qrobotmini.model.support.server.http.old_http;

import java.io.IOException;

/**
 * 服务器连接接口类
 * 供其他模块使用
 */
public interface IUrlContentUpload {
    /**
     * 上传文件
     * @param entity:进行文件上传操作的数据实体
     * @return 上传的结果bool型
     */
    boolean uploadFile(FileUploadEntity entity) throws IOException;

    /**
     * filePath names the local file and url names the endpoint. saveName and desc are URL-encoded
     * into request headers, so they must be non-null.
     */
    class FileUploadEntity {
        public String filePath;
        public String url;
        public String saveName;
        public String desc;
    }
}
