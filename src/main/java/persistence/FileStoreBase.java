package persistence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Files stored by name under one directory: written whole (through a temporary file, so a reader
 * never sees half a file), read whole, deleted. The directory is created when missing.
 */
public class FileStoreBase {
    private final File dir;

    public FileStoreBase(File dir) {
        this.dir = dir;
    }

    public File getDir() {
        return dir;
    }

    public File getFile(String name) {
        return new File(dir, name);
    }

    public boolean contains(String name) {
        return getFile(name).isFile();
    }

    public void write(String name, byte[] data) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File tmp = new File(dir, name + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        File target = getFile(name);
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("Cannot write " + target);
        }
    }

    /** The file's bytes, or null when no file of that name is stored. */
    public byte[] read(String name) throws IOException {
        File file = getFile(name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    public boolean delete(String name) {
        return getFile(name).delete();
    }
}
