/*
 * Reads, writes, sizes and deletes files in the app's internal file directory, resolved through
 * Context.getFileStreamPath. Bundled assets are read by first copying them into the cache
 * directory and then reading from that copy. Failures come back as negative int codes rather than
 * exceptions: -8 for a negative position, -212 for a missing or empty target or a failed copy or
 * delete, and -205 for an I/O error while reading or writing. Each call opens and closes its own
 * file, so no stream state is kept between calls.
 */
package br.com.talrezo.sunmi.files.implementation;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Files {
    private static String TAG = "Files";
    private Context mContexto = null;

    public Files(Context pContexto) {
        this.mContexto = pContexto;
    }

    private void fechaArquivo(Closeable pArquivo) throws IOException {
        pArquivo.close();
    }

    private File obtemStreamArquivo(String pNomeArquivo) {
        return mContexto.getFileStreamPath(pNomeArquivo);
    }

    /**
     * Mode is "r" or "rw"; "rw" creates the file if it is absent. The position is applied before
     * any read or write.
     */
    private RandomAccessFile openFile(String pNomeArquivo, String pModo, long pPosicao) throws IOException {
        RandomAccessFile arquivo = new RandomAccessFile(obtemStreamArquivo(pNomeArquivo), pModo);
        arquivo.seek(pPosicao);
        return arquivo;
    }

    public int fileDel(String pNomeArquivo) {
        try {
            // deleteFile's boolean result is ignored, so deleting a missing file still yields 0.
            // Only a thrown exception gives -212.
            mContexto.deleteFile(pNomeArquivo);
        } catch (Exception e) {
            return -212;
        }
        return 0;
    }

    /**
     * @param pNomeArquivo nome do arquivo no armazenamento interno
     * @return tamanho do arquivo, 0 se nao houver caminho, -212 em caso de erro
     */
    public long fileSize(String pNomeArquivo) {
        try {
            File arquivo = obtemStreamArquivo(pNomeArquivo);
            if (arquivo == null)
                return 0;
            // File.length gives 0 for a file that does not exist, so a size of 0 does not tell
            // empty from absent.
            return arquivo.getAbsoluteFile().length();
        } catch (Throwable t) {
            return -212;
        }
    }

    public int fileReadEx(String pNomeArquivo, long pPosicao, int pTamanhoBuffer, byte[] pInfoLida) {
        int status = 0;
        if (pPosicao < 0) {
            return -8;
        }

        // Reading needs a non-empty file and a position inside it. For example, with a 100-byte
        // file, position 99 reads, while position 100 returns -212.
        if (fileSize(pNomeArquivo) > 0 && pPosicao < fileSize(pNomeArquivo)) {
            try (RandomAccessFile arquivo = openFile(pNomeArquivo, "r", pPosicao)) {
                // May read fewer than pTamanhoBuffer bytes and returns the count actually read.
                // pInfoLida must hold pTamanhoBuffer bytes, otherwise IndexOutOfBoundsException
                // escapes, since only IOException is caught.
                status = arquivo.read(pInfoLida, 0, pTamanhoBuffer);
            } catch (IOException e) {
                status = -205;
                e.printStackTrace();
            }
        } else {
            return -212;
        }
        return status;
    }

    public int fileWriteEx(String pNomeArquivo, long pPosicao, int pTamanhoBuffer, byte[] pInfoLida) {
        int status = 0;
        if (pPosicao < 0) {
            return -8;
        } else {
            try (RandomAccessFile arquivo = openFile(pNomeArquivo, "rw", pPosicao)) {
                // Overwrites pTamanhoBuffer bytes starting at the position and extends the file if
                // needed. Success returns 0, not a byte count.
                arquivo.write(pInfoLida, 0, pTamanhoBuffer);
            } catch (IOException e) {
                status = -205;

                e.printStackTrace();
            }
        }
        return status;
    }

    public int fileSizeFromAssets(String pPathAssets) {
        try (InputStream input = mContexto.getAssets().open(pPathAssets)) {
            // The size is the stream's available() count taken right after opening the asset.
            return input.available();
        } catch (IOException e) {
            Log.d(TAG, "Error on fileSizeFromAssets", e);
            return -212;
        }
    }

    private File copyFilefromAssetsToInternalStorage(String pAssetPath) {
        File cacheDir = mContexto.getCacheDir();

        // The cache entry is keyed by the full asset path, so "a/x.bin" and "b/x.bin" get separate
        // cached copies.
        String filePath = pAssetPath;
        File outputFile = new File(cacheDir, filePath);
        // reaproveita a copia ja existente no cache
        if (outputFile.exists() && !outputFile.isDirectory()) {
            Log.d(TAG, "File Exists -> " + filePath);
            return outputFile;
        }
        Log.d(TAG, "Copy File to Cache-> " + filePath);
        // Creates any subfolders of the asset path under the cache directory.
        outputFile.getParentFile().mkdirs();


        try (InputStream input = mContexto.getAssets().open(pAssetPath);
             OutputStream output = new FileOutputStream(outputFile)) {
            // The copy reads in chunks until the end of the asset and writes only the bytes read.
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = input.read(buffer)) != -1) {
                output.write(buffer, 0, lidos);
            }
            return outputFile;
        } catch (IOException e) {
            Log.d(TAG, "Error on file copy -> " + e.getMessage());
            // Removes a partial copy so a later call does not reuse a truncated file as an
            // existing cache entry.
            outputFile.delete();
            return null;
        }
    }

    public int fileReadFromAssets(String pPathAssets, long pPosicao, int pTamanhoBuffer, byte[] pInfoLida) {
        int status = 0;

        File outputFile = copyFilefromAssetsToInternalStorage(pPathAssets);
        if (outputFile == null) {
            return -212;
        }

        try (RandomAccessFile arquivo = new RandomAccessFile(outputFile, "r")) {

            // There is no -8 check here; a negative position makes seek throw IOException, giving
            // -205.
            arquivo.seek(pPosicao);
            // A position at or past the end returns -1 from read.
            status = arquivo.read(pInfoLida, 0, pTamanhoBuffer);

        } catch (IOException e) {
            status = -205;
            e.printStackTrace();
        }

        return status;
    }
}
