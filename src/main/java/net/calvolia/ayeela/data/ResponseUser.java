package net.calvolia.ayeela.data;

/**
 * The signed-in user as login and update answer it (error and message tell a refusal). The
 * photoFile fields hold the file names the server keeps the photos under. Also a SQLite row.
 */
public class ResponseUser extends User {
    private boolean error;
    private String message;
    private String api_key;
    private String photoFile;
    private String photoFile1;
    private String photoFile2;
    private String photoFile3;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getPhotoFile() {
        return photoFile;
    }

    public String getPhotoFile1() {
        return photoFile1;
    }

    public String getPhotoFile2() {
        return photoFile2;
    }

    public String getPhotoFile3() {
        return photoFile3;
    }
}
