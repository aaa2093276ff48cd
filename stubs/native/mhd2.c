/*
 * Stand-in for the maker's native long-link library "mhd2". LongLeank loads it with
 * System.loadLibrary; the transport itself is the Java replacement in stubs/mhd/inet/tcp, so the
 * library holds nothing.
 */
