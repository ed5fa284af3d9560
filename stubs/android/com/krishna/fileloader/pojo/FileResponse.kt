/*
 * Stand-in for FileLoader's response (the library is not served by the registry).
 */
package com.krishna.fileloader.pojo

class FileResponse<T>(val body: T?)
