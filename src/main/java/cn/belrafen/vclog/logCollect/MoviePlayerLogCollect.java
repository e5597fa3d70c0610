package cn.belrafen.vclog.logCollect;

/**
 * A movie play (MoviePlayerInfo), which the player actions of VCLogGlobal.moviePlayerTag hang on.
 * Only its type is used: nothing opens one yet.
 */
public class MoviePlayerLogCollect {
}
