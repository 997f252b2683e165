/*
 * Immutable pair of a key container file path and its password, both set once by the constructor
 * and neither checked for null.
 */
package kz.zenreto.module.model;

/**
 * The key container handed to EsedoSignService.process: the path of a PKCS#12 file and its password.
 */
public class StorageInfo {

    private final String container;
    private final String password;

    public StorageInfo(String container, String password) {
        this.container = container;
        this.password = password;
    }

    public String getContainer() {
        return container;
    }

    public String getPassword() {
        return password;
    }
}
