/*
 * A process-wide FIFO of byte blocks shared by a producer thread and a consumer thread. Every
 * method locks the instance, and getInstance creates it lazily under the class lock. setBuffer
 * stores the caller's array itself, so the caller must not change that array afterwards.
 */
package com.garbelia.minifamily.voice;

import java.util.LinkedList;

/**
 * 变声处理与MP3编码之间的数据队列：处理线程放入，编码读出。
 */
public class BufferManager {

    private static BufferManager instance = null;
    private final LinkedList<byte[]> buffers = new LinkedList<byte[]>();

    public static synchronized BufferManager getInstance() {
        if (instance == null) {
            instance = new BufferManager();
        }
        return instance;
    }

    public synchronized void clear() {
        buffers.clear();
    }

    public synchronized void setBuffer(byte[] data) {
        buffers.addLast(data);
    }

    /**
     * 取出最早的一块数据复制到 data（超出部分留在队列中）。
     *
     * @return 复制的字节数，队列为空时为 -1
     */
    public synchronized int getBuffer(byte[] data) {
        if (buffers.isEmpty()) {
            return -1;
        }
        byte[] first = buffers.removeFirst();
        // A 1000-byte block read into a 400-byte array copies 400 bytes and puts a 600-byte
        // remainder back at the front, which keeps the order. Blocks are never joined, so a
        // 100-byte block returns 100 even into a larger array.
        int n = Math.min(first.length, data.length);
        System.arraycopy(first, 0, data, 0, n);
        if (n < first.length) {
            byte[] rest = new byte[first.length - n];
            System.arraycopy(first, n, rest, 0, rest.length);
            buffers.addFirst(rest);
        }
        return n;
    }
}
