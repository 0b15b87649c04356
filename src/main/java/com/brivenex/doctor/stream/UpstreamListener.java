package com.brivenex.doctor.stream;

/**
 * Receives an upload outcome: onOK with the uploaded file's path, onFailed with a path or error
 * text.
 */
interface UpstreamListener {
    void onOK(String taskKey);
    void onFailed(Object err);
}
