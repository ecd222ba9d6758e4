/*
 * Serializable record of a report kept on the device, holding its text fields, image, category
 * name, server report id, and sync, status and active flags. FindOfflineReportWorker builds these
 * from JSON in shared preferences with Gson. Gson fills fields directly by name, so renaming a
 * field stops previously saved entries from reading back into it.
 */
package com.vellaza.reportlib.entity;

import java.io.Serializable;
import java.util.Date;

public final class LocalReport implements Serializable {
    /**
     * id has no setter and is filled only by deserialisation. It is a primitive, so it defaults to
     * 0 and getId, which boxes it, never returns null.
     */
    private int id;
    private String address;
    private String description;
    private String image;
    private String name;
    private String location;

    private String categoryName;
    /**
     * Boxed, so null is possible, and callers that unbox getReportId must check for it first.
     */
    private Integer reportId;
    private boolean synced;
    /**
     * Starts at 0 because Gson builds the object through the implicit no-argument constructor, so
     * an entry without status keeps 0. setStatus still accepts null.
     */
    private Integer status = 0;
    private boolean active;

    private Date createdAt;
    private String imagePath;
    private String imageName;
    private Integer categoryId;
    private int retryCount;
    private boolean retryAllowed;

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public  void setStatus(Integer status) {
        this.status = status;
    }

    public  Integer getStatus() {
        return this.status;
    }



    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return this.categoryName;
    }



    public void setReportId(Integer reportId) {
        this.reportId = reportId;
    }

    public Integer getReportId() {
        return this.reportId;
    }



    public void setSynced(boolean synced) {
        this.synced = synced;
    }



    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    public boolean isActive() {
        return this.active;
    }



    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public Integer getId() {
        return this.id;
    }


    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return this.imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isRetryAllowed() {
        return this.retryAllowed;
    }

    public void setRetryAllowed(boolean retryAllowed) {
        this.retryAllowed = retryAllowed;
    }
}
