/*
 * Describes one downloadable file, with its path, length, priority, flags, checksum, retry count
 * and a list of byte-range segments that each point back at their file. copy duplicates the scalar
 * fields but not the segments, and equals compares by path alone.
 */
package com.belrafen.client.tv.service.download;

import java.util.List;

public class FileInfo {

    public final static String TAG = "FileInfo";

    public final static int STATE_PAUSED_FILE = 2;

    public final static int STATE_WAITING = 3;

    public final static int STATE_CONNECTING = 4;

    public final static int STATE_ERROR = 5;

    public final static int STATE_CANCELED = 7;

    public final static int STATE_COMPLETE = 8;

    public String path;

    public long length;

    public int priority;

    public int flags;

    public String checksum;

    public int retryCount;

    /**
     * Null until assigned; copy leaves it null in the new object.
     */
    public List<Segment> segments;
    
    public static class Segment {

        public final static int STATE_IDLE = 0;

        public final static int STATE_ACTIVE = 1;

        public int status;

        public int index;

        public long start;

        public long end;

        public int progress;

        public int attempts;

        /**
         * Back-reference to the file that owns this segment.
         */
        public FileInfo file;
    }

    public FileInfo(String path, int priority, int retry, String checksum) {
        this.path = path;
        this.priority = priority;
        this.retryCount = retry;
        this.checksum = checksum;
    }

    /**
     * length and flags are copied; segments are not.
     */
    public FileInfo copy() {
        FileInfo fi = new FileInfo(path, priority, retryCount, checksum);
        fi.length = length;
        fi.flags = flags;
        return fi;
    }

    /**
     * Two objects with the same path are equal whatever their other fields; when the argument's
     * path is null the result is false, even if this path is null too.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof FileInfo) {
            FileInfo fi = ((FileInfo) o);
            if (fi.path != null) {
                return fi.path.equals(path);
            } else {
                return false;
            }
        }
        return false;
    }
}
