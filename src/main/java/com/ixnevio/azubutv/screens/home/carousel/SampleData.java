/*
 * Builds in-memory sample lists for the home carousel and content rows, filled with fixed text and
 * resource-style name strings. Each method returns a new ArrayList on every call and reads no
 * shared state.
 */
package com.ixnevio.azubutv.screens.home.carousel;

import com.ixnevio.azubutv.dto.NewsCategoryDTO;
import com.ixnevio.azubutv.dto.NewsDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.widgets.FeaturedItemModel;

import java.util.ArrayList;
import java.util.List;

public class SampleData {

    public static List<FeaturedItemModel> createFeaturedSampleItems () {
        List<FeaturedItemModel> mockItems;

        mockItems = new ArrayList<FeaturedItemModel>();


        // The bound is inclusive, so seven items are created, indices 0 to 6. The index is
        // appended only to text1, which makes each item distinguishable.
        for (int i=0; i<=6; i++) {
            FeaturedItemModel m1 = new FeaturedItemModel("game_logo_ll", "game_bg_ll");
            m1.setText1("League of Legends Text 1"+i);
            m1.setText2("League of Legends Text 2");
            m1.setTitle("League of Legends Title");
            m1.setStatusText("Live Now");
            // carousal item image
            m1.setProfileImgUrl("profile_img_sample");
            m1.setChannelContentImgUrl("carousel_item_right_img");
            mockItems.add(m1);
        }


        return mockItems;
    }

    public static List<TopGamesModel> createTopGameItems () {
        List<TopGamesModel> mockItems;

        mockItems = new ArrayList<TopGamesModel>();


        // Only these two instances are created. The loop adds the same two references again and
        // again.
        TopGamesModel m1 = new TopGamesModel();
        m1.setImgContentUrl("game_bg_wot");
        m1.setImgTitleUrl("game_logo_wot");

        TopGamesModel m2 = new TopGamesModel();
        m2.setImgContentUrl("game_bg_ll");
        m2.setImgTitleUrl("game_logo_ll");

        // Nine passes add two entries each, giving 18 alternating entries. A change to any entry
        // shows up in every position that holds the same object.
        for (int i=0; i<=8; i++) {

            mockItems.add(m1);

            mockItems.add(m2);
        }


        return mockItems;
    }

    public static List<VideoDTO> createTopBroadcastItemModels(int count) {
        List<VideoDTO> mockItems = new ArrayList<VideoDTO>();

        // The loop runs count times, as i <= count - 1 is the same as i < count. A count of 0 or
        // less returns an empty list. Each entry gets its own user and video objects.
        for (int i=0; i<=count-1; i++) {

            UserDTO userDTO1 = new UserDTO();
            VideoDTO videoDTO1 = new VideoDTO();

            userDTO1.setUsername("Faker");
            videoDTO1.setTitle("Title");
            videoDTO1.setDvr(false);

            videoDTO1.setUser(userDTO1);
            videoDTO1.setUser(userDTO1);

            mockItems.add(videoDTO1);
        }

        return mockItems;
    }

    public static List<NewsDTO> createTopNewsItems(int count) {
        List<NewsDTO> mockItems = new ArrayList<NewsDTO>();

        // Each of the count entries gets a fresh single-element category list, so the lists are
        // not shared between news items.
        for (int i = 0; i < count; i++) {
            NewsDTO newsDTO = new NewsDTO();
            List<NewsCategoryDTO> categoryDTOList = new ArrayList<NewsCategoryDTO>();
            NewsCategoryDTO categoryDTO = new NewsCategoryDTO();
            categoryDTO.setTitle("League of Legends");
            categoryDTOList.add(categoryDTO);
            newsDTO.setTitle("Voyboy Steps Back from Competitive Gaming");
            newsDTO.setCategories(categoryDTOList);
            mockItems.add(newsDTO);
        }

        return mockItems;
    }
}
