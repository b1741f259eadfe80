package com.cyranex.activities.models;

/**
 * One recorded file: its name and absolute path.
 */
public class RecordAudioModel {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
