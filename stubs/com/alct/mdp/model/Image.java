/* Stands in for the MDP platform SDK (com.alct.mdp): a small working replacement, see MDPLocationCollectionManager. */
package com.alct.mdp.model;

/** An uploaded picture: its file data ("data:image/EXT;base64,...") and where it was taken. */
public class Image {
    private String fileName;
    private String fileExt;
    private String fileData;
    private String location;
    private double baiduLatitude;
    private double baiduLongitude;
    private String imageTakenDate;
    private String time;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBaiduLatitude(double baiduLatitude) {
        this.baiduLatitude = baiduLatitude;
    }

    public void setBaiduLongitude(double baiduLongitude) {
        this.baiduLongitude = baiduLongitude;
    }

    public void setImageTakenDate(String imageTakenDate) {
        this.imageTakenDate = imageTakenDate;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
