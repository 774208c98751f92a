/*
 * Record mapped by the ORM annotations to the t_upload_status table, describing one file to
 * upload: its path, name, target URL, MD5 text and an integer status.
 */
package com.nokia.library.keeplive.signal;

import com.nokia.library.keeplive.orm.db.annotation.PrimaryKey;
import com.nokia.library.keeplive.orm.db.annotation.Table;
import com.nokia.library.keeplive.orm.db.enums.AssignType;

@Table("t_upload_status")
public class UploadStatus {
    /**
     * The annotation marks the id for auto-increment assignment, so a new record can leave it
     * unset.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;

    private String filePath;

    private String fileName;

    private String uploadUrl;

    private String md5;

    /**
     * A plain integer whose values are not defined in this class.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
