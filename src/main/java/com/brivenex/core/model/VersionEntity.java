package com.brivenex.core.model;

import com.brivenex.doctor.entity.Version;

/**
 * 版本信息：与Version同一结构（versions/check）
 */
public class VersionEntity extends Version {
}
