/*
 * The two network kinds that RuleBuilder maps to separate filter chains.
 */
package cn.zalrerix.util.firewall;

public enum NetworkType {
    mobile,
    wifi,
}
