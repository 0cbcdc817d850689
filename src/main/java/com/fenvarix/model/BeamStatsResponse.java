package com.fenvarix.model;

/**
 * <p>Model Class for Beam Stats</p>
 * */
public class BeamStatsResponse extends Model {
}
