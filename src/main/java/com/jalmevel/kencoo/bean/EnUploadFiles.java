/*
 * Wraps a list of EnUploadFile entries; the getter returns the stored list itself, null until set.
 */
package com.jalmevel.kencoo.bean;

import java.util.List;

public class EnUploadFiles {
    private List<EnUploadFile> _enUploadFile;

    public List<EnUploadFile> getEnUploadFile() {
        return _enUploadFile;
    }

    public void setEnUploadFile(List<EnUploadFile> _enUploadFile) {
        this._enUploadFile = _enUploadFile;
    }

}
