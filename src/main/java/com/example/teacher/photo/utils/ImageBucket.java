/*
 * Groups image items under one folder name, with a count.
 */
package com.example.teacher.photo.utils;

import java.util.List;

/**
 * 封装图片的文件夹类
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
