/*
 * Reuses all of RuleBuilder's rules unchanged but runs them through ip6tables found on PATH.
 */
package cn.zalrerix.util.firewall;

public class Ip6RuleBuilder extends RuleBuilder {
    public Ip6RuleBuilder() {
        iptablesPath = "ip6tables";
    }
}
