package com.sytenex.radio.Database;

import com.fenlavan.sqlitemagic.annotation.Database;

/**
 * Database Class Implementation
 */
@Database(version = 2, name = "database.db")
public class RNEDatabase {
}
