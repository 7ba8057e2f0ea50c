/*
 * Keeps a list of log messages in memory and mirrors each added message as one line appended to a
 * file. load reads existing lines back through the subclass's parseLog and adds them to the list.
 * add opens an append writer on first use and flushes after every line, and close or delete
 * release that writer. Subclasses supply only parseLog, which turns one stored line back into a
 * message.
 */
package log.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志缓存文件抽象类
 * <p>
 * 负责处理日志内容的加载、存储以及文件读写操作。
 */
public abstract class FileLogCache implements LoggerCache {
    private File file; // 日志文件
    private List<LogMessage> logMessages; // 加载的日志消息列表
    /**
     * Null until the first add or openWriter call, and set back to null by close, so a later add
     * reopens the file in append mode.
     */
    private BufferedWriter writer; // 用于写入日志的BufferedWriter

    /**
     * 构造方法
     *
     * @param file 日志文件
     */
    public FileLogCache(File file) {
        // Starts with an empty, mutable list so that add and load can append to it.
        this(file, new ArrayList<LogMessage>());
    }

    /**
     * 构造方法
     *
     * @param file        日志文件
     * @param logMessages 日志消息列表
     */
    public FileLogCache(File file, List<LogMessage> logMessages) {
        this.file = file;
        this.logMessages = logMessages;
        // The check follows the assignments, but the throw still means no constructed cache has a
        // null file, which load, delete and name rely on.
        if (this.file == null) {
            throw new IllegalArgumentException("file is null !");
        }
    }

    /**
     * 打开日志文件进行读取
     *
     * @param cacheFile 日志文件
     * @return BufferedReader 用于读取文件内容的reader
     */
    private BufferedReader openReader(File cacheFile) {
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(cacheFile);
        } catch (FileNotFoundException e) {
            // A missing or unreadable file shows up only as a stack trace; null is then returned,
            // and load treats that as nothing loaded.
            e.printStackTrace();
        }
        if (fileReader != null) {
            reader = new BufferedReader(fileReader);
        }
        return reader;
    }

    /**
     * 删除日志缓存文件
     */
    @Override
    public void delete() {
        // The writer is closed first, so this cache no longer holds the file open when it is
        // deleted.
        close();
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取已加载的日志消息列表
     *
     * @return 日志消息列表
     */
    @Override
    public List<LogMessage> getLogs() {
        // Returns a fresh copy, so callers such as the upload task can iterate it while add keeps
        // appending to the internal list.
        List<LogMessage> logMessages = new ArrayList<>();
        if (this.logMessages != null && this.logMessages.size() > 0) {
            logMessages.addAll(this.logMessages);
        }
        return logMessages;
    }

    /**
     * 加载日志文件内容
     *
     * @return 加载是否成功
     */
    @Override
    public boolean load() {
        if (file.exists()) {
            BufferedReader reader = openReader(file);
            if (reader != null) {
                List<LogMessage> loadedLogs = readLogs(reader);
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // True only when at least one line parsed to a message; an empty file, or one
                // whose lines all parse to null, gives false and leaves the list unchanged.
                if (loadedLogs != null && loadedLogs.size() > 0) {
                    logMessages.addAll(loadedLogs);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭日志文件的写入器
     */
    @Override
    public void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }

    /**
     * 向日志缓存中添加一条消息
     *
     * @param logMessage 日志消息
     * @return 添加是否成功
     */
    @Override
    public boolean add(LogMessage logMessage) {
        if (openWriter()) {
            // The message joins the in-memory list before the write, so getSize counts it even
            // when the write below throws.
            logMessages.add(logMessage);
            try {
                writer.write(logMessage.getLogMessageContent());
                writer.newLine();
                // Flushing after every line means each message reaches the file before add
                // returns, not when the buffer fills or the writer closes.
                writer.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 读取日志内容
     *
     * @param reader 用于读取日志的reader
     * @return 日志消息列表
     */
    protected List<LogMessage> readLogs(BufferedReader reader) {
        List<LogMessage> loadedLogs = new ArrayList<>();
        try {
            String lineLog = reader.readLine();
            while (lineLog != null) {
                // One line is one message; lines for which parseLog returns null are skipped, and
                // on a read error the messages parsed so far are kept.
                LogMessage logMessage = parseLog(lineLog);
                if (logMessage != null) {
                    loadedLogs.add(logMessage);
                }
                lineLog = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loadedLogs;
    }

    /**
     * 获取缓存中的日志数量
     *
     * @return 日志数量
     */
    @Override
    public int getSize() {
        return logMessages.size();
    }

    /**
     * 打开写入器
     */
    public boolean openWriter() {
        // FileWriter opens in append mode, so an existing file keeps its lines;
        // later adds reuse the same writer.
        if (writer == null) {
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fileWriter != null) {
                writer = new BufferedWriter(fileWriter);
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取缓存文件的名称
     *
     * @return 缓存文件的名称
     */
    @Override
    public String name() {
        // The file name is the key UploadService uses in its cache map, so two cache objects over
        // the same file count as the same cache.
        return file != null ? file.getName() : "FileLogCache";
    }

    protected abstract LogMessage parseLog(String lineLog);
}
