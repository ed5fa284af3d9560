/*
 * Stand-in for FileLoader's request (the library is not served by the registry).
 */
package com.krishna.fileloader.request

class FileLoadRequest(val uri: String)
