/*
 * Groups the topic, crop and ranking lists; each stays null until assigned.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class MasterTraining {
    public List<TrainingTopics> temas;
    public List<Farming> cultivos;
    public List<Ranking> top_ranking;
}
