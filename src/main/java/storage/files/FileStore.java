/*
 * Thin subclass that passes its directory straight to FileStoreBase and adds nothing else.
 */
package storage.files;

import java.io.File;

import persistence.FileStoreBase;

public class FileStore extends FileStoreBase {
    public FileStore(File dir) {
        super(dir);
    }
}
