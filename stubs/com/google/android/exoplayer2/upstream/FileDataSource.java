// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.FileDataSource): reads nothing.
package com.google.android.exoplayer2.upstream;

public final class FileDataSource implements DataSource {
    public FileDataSource() {
    }
}
