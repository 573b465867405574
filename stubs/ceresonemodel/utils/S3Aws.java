// Stand-in for the ceresonemodel S3 client: a bucket is the folder <S3_DIR>/<bucket>, environment variable S3_DIR, default s3.
package ceresonemodel.utils;

import java.nio.file.Files;
import java.nio.file.Path;

public class S3Aws {
    public static void salvar(byte[] dados, String nome, String contentType, String bucket) throws Exception {
        Path pasta = Path.of(System.getenv().getOrDefault("S3_DIR", "s3"), bucket);
        Files.createDirectories(pasta);
        Files.write(pasta.resolve(nome), dados);
    }
}
