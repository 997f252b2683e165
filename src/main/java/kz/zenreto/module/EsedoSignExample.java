/*
 * Command-line entry point: args[0] is the key container path, args[1] is its password, and
 * args[2] names a file whose whole text, read as UTF-8, is the request given to process. The reply
 * string is printed.
 */
package kz.zenreto.module;

import java.nio.file.Files;
import java.nio.file.Paths;

import kz.zenreto.module.model.StorageInfo;
import kz.zenreto.module.services.EsedoSignService;

/**
 * Does the host's part: with a key container, its password and a file holding the request JSON, it
 * prints EsedoSignService's reply.
 */
public class EsedoSignExample {

    public static void main(String[] args) throws Exception {
        EsedoSignService service = new EsedoSignService();
        // kalkanProvider runs before any request is processed, the same order the test uses.
        service.kalkanProvider();
        // With fewer than three arguments, an ArrayIndexOutOfBoundsException is thrown here or on
        // the next line, after the provider step has already run.
        StorageInfo storageInfo = new StorageInfo(args[0], args[1]);
        System.out.println(service.process(Files.readString(Paths.get(args[2])), storageInfo));
    }
}
