/*
 * Plain holder pairing a file name with a string named base64.
 */
package com.fenbelia.mygfp.app.deposit.vo

class FileData(val fileName: String, val base64: String)
