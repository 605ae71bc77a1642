/*
 * Holds the outcome of one scan, copied field by field from a ScanItem by SecurityScanner. Its
 * setters are package-private, so only code in this package can fill it. Level is the only field
 * with a public getter. Fields that are never set stay null, and level stays 0.
 */
package com.albeno.security;

import taltetra.EngineInfo;

import java.util.List;

public class ScanResult {
    /**
     * Copied from ScanItem.level and read back through getLevel.
     */
    private int level;
    private String name;
    private List<String> tags;
    private String vendor;
    private String version;
    private String path;
    private List<String> references;
    private String description;
    private EngineInfo engine;

    public ScanResult() {}

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void setEngine(EngineInfo engine) {
        this.engine = engine;
    }

    void setName(String name) {
        this.name = name;
    }

    void setTags(List<String> tags) {
        this.tags = tags;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setReferences(List<String> references) {
        this.references = references;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setVendor(String vendor) {
        this.vendor = vendor;
    }

    void setDescription(String description) {
        this.description = description;
    }
}
