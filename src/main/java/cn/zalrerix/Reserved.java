package cn.zalrerix;

/**
 * 保留类
 */
public final class Reserved {
}
