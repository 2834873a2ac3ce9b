// Stand-in for SqliteMagic's runtime: a transaction begun by DbConnectionImpl.newTransaction().
package com.fenlavan.sqlitemagic;

public interface Transaction {
    void markSuccessful();

    // Commits if markSuccessful() was called, else rolls back
    void end();
}
