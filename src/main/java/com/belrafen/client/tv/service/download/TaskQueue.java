/*
 * Holds download tasks in insertion order, plus a separate FIFO of string keys. Segments are
 * handed out only from the head task, so a later task is not served until the head is removed.
 * Each Vector call is synchronized on its own, but a search followed by a change is atomic only in
 * setTaskState.
 */
package com.belrafen.client.tv.service.download;

import java.util.Vector;

/**
 * 任务队列
 */
public class TaskQueue {

    // 存储任务集合
    private Vector<FileInfo> tasks = new Vector<FileInfo>();
    // 存储任务key的集合
    private Vector<String> keys = new Vector<String>();
    // 任务片段的队列
    private Vector<FileInfo.Segment> pendingItems = new Vector<FileInfo.Segment>();

    public FileInfo getTask(int position) {
        return tasks.get(position);
    }

    /**
     * 通过视频id获取任务
     *
     * @param id 视频id
     */
    public FileInfo findTaskById(String id) {
        // 这里设计的path的变量保存的是movieId
        for (FileInfo fileInfo : tasks) {
            if (fileInfo.path.equals(id)) {
                return fileInfo;
            }
        }
        return null;
    }

    /**
     * 通过视频地址获取任务
     */
    public FileInfo findTaskByUrl(String url) {
        for (FileInfo fileInfo : tasks) {
            if (fileInfo.checksum.equals(url)) {
                return fileInfo;
            }
        }
        return null;
    }

    /**
     * Returns null in three cases: the queue is empty, the head task has no segments but its flags
     * are not 5 (it stays at the head), or the head is removed on this call. The next call then
     * moves on to the following task.
     */
    public FileInfo.Segment pollSegment() {
        // 从第一个任务中获取片段，如果该任务的片段都取完了且状态为5，从队列中将此任务删除
        if (!tasks.isEmpty()) {
            FileInfo fileInfo = tasks.get(0);
            if (fileInfo.segments.isEmpty() && fileInfo.flags == 5) {
                tasks.remove(fileInfo);
            } else if (!fileInfo.segments.isEmpty()) {
                return fileInfo.segments.remove(0);
            }
        }
        return null;
    }

    /**
     * 当前任务是否在集合中
     */
    public boolean containsTask(String movieId) {
        return findTaskById(movieId) != null;
    }

    public void addTask(FileInfo task) {
        tasks.add(task);
    }

    public void addKey(String key) {
        keys.add(key);
    }

    public String pollKey() {
        if (keys.isEmpty()) {
            return null;
        } else {
            return keys.remove(0);
        }
    }

    /**
     * 更改任务的状态
     *
     * @param movieId 影片id
     */
    public synchronized void setTaskState(String movieId, int fileStatus) {
        FileInfo task = findTaskById(movieId);
        // Once a task's flags reach 5, they are never changed here, which keeps pollSegment able
        // to retire it.
        if (task != null && task.flags != 5) {
            task.flags = fileStatus;
        }
    }

    /**
     * 获取下载任务队列的任务 数量
     */
    public int size() {
        return tasks.size();
    }

    /**
     * 删除某一个下载任务
     *
     * @param o 任务对象
     */
    public void removeTask(FileInfo o) {
        // Keys are stored under the same values as task paths, so this drops the first matching
        // key together with the task.
        keys.remove(o.path);
        tasks.remove(o);
    }
}
