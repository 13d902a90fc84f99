// Stand-in for File-Loader's FileLoadRequest (com.github.kk121:File-Loader), not served here.
package com.krishna.fileloader.request;

/** One download request: where from, into which directory and under which file name. */
public class FileLoadRequest {

    private final String uri;
    private final String directoryName;
    private final int directoryType;
    private final String fileName;
    private final boolean forceLoadFromNetwork;

    public FileLoadRequest(String uri, String directoryName, int directoryType, String fileName, boolean forceLoadFromNetwork) {
        this.uri = uri;
        this.directoryName = directoryName;
        this.directoryType = directoryType;
        this.fileName = fileName;
        this.forceLoadFromNetwork = forceLoadFromNetwork;
    }

    public String getUri() {
        return uri;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public int getDirectoryType() {
        return directoryType;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isForceLoadFromNetwork() {
        return forceLoadFromNetwork;
    }
}
