/*
 * Replaces DexFile so that its entries list the class names found on the test classpath. The
 * constructor ignores the file name and walks every file-protocol root that the class loader
 * returns for the empty resource name, and entries enumerates the dotted names gathered.
 */
package com.tencent.qrobotmini.start;

import dalvik.system.DexFile;
import java.io.File;
import java.net.URL;
import java.util.*;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowAppDexFile {
    private final List<String> names = new ArrayList<>();

    @Implementation
    protected void __constructor__(String fileName) throws Exception {
        // LinkedHashSet drops duplicate roots while keeping their order; roots that are not plain
        // directories, such as jars, are skipped.
        for (URL root : new LinkedHashSet<>(Collections.list(ShadowAppDexFile.class.getClassLoader().getResources("")))) {
            if ("file".equals(root.getProtocol())) collect(new File(root.toURI()), "");
        }
    }

    private void collect(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, prefix + f.getName() + ".");
            else if (f.getName().endsWith(".class")) names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
        }
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(names);
    }
}
