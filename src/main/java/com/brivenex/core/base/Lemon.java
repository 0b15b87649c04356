package com.brivenex.core.base;

/**
 * 所有实体类的根类
 */
public class Lemon {
}
