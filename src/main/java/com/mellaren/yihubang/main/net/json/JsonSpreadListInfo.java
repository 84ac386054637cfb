package com.mellaren.yihubang.main.net.json;

public class JsonSpreadListInfo {
}
